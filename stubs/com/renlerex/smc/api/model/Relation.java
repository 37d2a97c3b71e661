// Stand-in for the host program's relations between components. Each relation runs from a subject
// to an object: FORWARD gives the objects, BACKWARD the subjects, BOTH both.
//   element NEAREST_SPACES space, space BOUNDED_BY element or boundary,
//   element PROVIDES boundary, window or door FILLS opening, opening VOIDS element.
package com.renlerex.smc.api.model;

public final class Relation {

  public enum Type {
    NEAREST_SPACES, BOUNDED_BY, PROVIDES, FILLS, VOIDS
  }

  public enum Direction {
    FORWARD, BACKWARD, BOTH
  }

  final Type type;
  final Direction direction;

  private Relation(Type type, Direction direction) {
    this.type = type;
    this.direction = direction;
  }

  public static Relation of(Type type, Direction direction) {
    return new Relation(type, direction);
  }
}
