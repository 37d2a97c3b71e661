/*
 * Builds a section of two 4 × 5 spaces with a wall between them and an outer wall beside them,
 * then checks which components the section gathers under its two wall flags, the summed plan area
 * and the description text. Areas come from the outlines: each space 20 m², the inner wall 0.2 × 5
 * = 1 m², the outer wall 0.3 × 5 = 1.5 m².
 */
package com.MELVATEC.classes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlerex.smc.api.model.ModelComponent;
import com.renlerex.smc.api.model.components.Space;
import com.renlerex.smc.api.model.components.Wall;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import testsupport.TestHost;

class FCVR_SectionTest {

  private final Space a = box(new Space("A", "a"), 0, 4);
  private final Space b = box(new Space("B", "b"), 4.2, 8.2);
  private final Wall inner = box(new Wall("Inner", "i"), 4, 4.2);
  private final Wall outer = box(new Wall("Outer", "o"), 8.2, 8.5);
  private final FCVR_Section section = new FCVR_Section();

  private static <C extends ModelComponent> C box(C component, double x0, double x1) {
    component.setExtrusion(TestHost.rectangle(x0, 0, x1, 5), 0, 3);
    return component;
  }

  FCVR_SectionTest() {
    section.addSpacesOfSection(a);
    section.addSpacesOfSection(b);
    section.addWallsBetweenSpaces(inner);
    section.AddOuterWallsOfSection(outer);
  }

  @Test
  void sectionOfTwoSpacesGivesItsAreaAndDescriptionInSquareMetres() {
    // The first flag brings in the walls between spaces, so the area is 20 + 20 + 1 = 41.
    section.generateComponentsOfSection(true, false);
    section.calculateAreaOfSection();
    section.generateDescriptionMap();
    section.getSectionDescription().put("Name", "FC1");
    section.getSectionDescription().put("Area", String.valueOf(section.getArea()));
    section.getSectionDescription().put("NumberOfSpaces", "2");
    section.getSectionDescription().put("AboveGround", "true");
    section.getSectionDescription().put("Distance", "12.5");

    assertEquals(List.of(a, b, inner), section.getComponentsOfSection());
    assertEquals(41.0, section.getArea(), 1e-9);
    // Lines are joined by a newline, <br /> and a newline; the area gets the m² unit and the
    // distance m.
    assertEquals("Name: FC1\n<br />\nArea: 41.0 m\u00b2\n<br />\nSpaces: 2\n<br />\nAbove Ground Level: true\n<br />"
        + "\nmaximum Distance: 12.5 m", section.sectionDescriptionOutput());
    // Regenerating sets all five entries back to empty.
    section.generateDescriptionMap();
    assertEquals(Map.of("Name", "", "Area", "", "NumberOfSpaces", "", "AboveGround", "", "Distance", ""),
        section.getSectionDescription());
  }

  @Test
  void componentListIsRebuiltPerInnerAndOuterWallFlags() {
    section.generateComponentsOfSection(false, true);
    // Called twice, the list still holds each component once, so it is rebuilt rather than
    // appended; with the outer wall the area is 20 + 20 + 1.5 = 41.5.
    section.generateComponentsOfSection(false, true);
    section.calculateAreaOfSection();
    assertEquals(List.of(a, b, outer), section.getComponentsOfSection());
    assertEquals(41.5, section.getArea(), 1e-9);
    section.generateComponentsOfSection(false, false);
    section.calculateAreaOfSection();
    assertEquals(40.0, section.getArea(), 1e-9);
  }
}
