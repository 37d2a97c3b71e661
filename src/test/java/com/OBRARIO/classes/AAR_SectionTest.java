/*
 * Builds a section of two 4 × 5 spaces, a wall between them and a slab above both at height 3 to
 * 6, then checks the gathered components, the summed plan area, the description text and the error
 * text. Footprints give 20 m² per space, 0.2 × 5 = 1 m² for the wall and 8.2 × 5 = 41 m² for the
 * slab.
 */
package com.OBRARIO.classes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.ModelComponent;
import com.renlerex.smc.api.model.components.Space;
import com.renlerex.smc.api.model.components.Wall;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import testsupport.TestHost;

class AAR_SectionTest {

  private final Space a = box(new Space("A", "a"), 0, 4, 0);
  private final Space b = box(new Space("B", "b"), 4.2, 8.2, 0);
  private final Wall wall = box(new Wall("Wall", "w"), 4, 4.2, 0);
  private final ModelComponent slab = box(new ModelComponent(ComponentType.SLAB, "Slab", "s"), 0, 8.2, 3);
  private final AAR_Section section = new AAR_Section();

  private static <C extends ModelComponent> C box(C component, double x0, double x1, double bottom) {
    component.setExtrusion(TestHost.rectangle(x0, 0, x1, 5), bottom, bottom + 3);
    return component;
  }

  AAR_SectionTest() {
    section.addSpacesOfSection(a);
    section.addSpacesOfSection(b);
    section.addWallsBetweenSpaces(wall);
    section.addSlabsBetweenSpaces(slab);
  }

  @Test
  void sectionOfTwoSpacesGivesItsAreaAndDescription() {
    // The first flag adds the walls, giving 20 + 20 + 1 = 41.
    section.generateComponentsOfSection(true, false);
    section.calculateAreaOfSection();
    section.generateDescriptionMap();
    section.getSectionDescription().put("Name", "S1");
    section.getSectionDescription().put("Area", String.valueOf(section.getArea()));
    section.getSectionDescription().put("NumberOfSpaces", "2");
    section.getSectionDescription().put("Distance", "12.5");

    assertEquals(List.of(a, b, wall), section.getComponentsOfSection());
    assertEquals(41.0, section.getArea(), 1e-9);
    // AboveGround stays empty here and the text has no line for it.
    assertEquals("Name: S1\n<br />\nArea: 41.0 m\u00b2\n<br />\nSpaces: 2\n<br />\nmaximum Distance: 12.5 m",
        section.sectionDescriptionOutput());
    section.generateDescriptionMap();
    // The map is back to five empty entries, AboveGround among them.
    assertEquals(Map.of("Name", "", "Area", "", "NumberOfSpaces", "", "AboveGround", "", "Distance", ""),
        section.getSectionDescription());
  }

  @Test
  void componentListIsRebuiltPerWallAndSlabFlags() {
    section.generateComponentsOfSection(false, true);
    // A second call does not duplicate components; with the slab the area is 20 + 20 + 41 = 81,
    // and with neither flag only the spaces' 40 remain.
    section.generateComponentsOfSection(false, true);
    section.calculateAreaOfSection();
    assertEquals(List.of(a, b, slab), section.getComponentsOfSection());
    assertEquals(81.0, section.getArea(), 1e-9);
    section.generateComponentsOfSection(false, false);
    section.calculateAreaOfSection();
    assertEquals(40.0, section.getArea(), 1e-9);
  }

  @Test
  void errorDescriptionListsEachGroupWithItsEntries() {
    Map<String, Map<String, String>> errors = new LinkedHashMap<>();
    errors.put("Walls", new LinkedHashMap<>(Map.of("W1", "REI 30")));
    errors.put("Doors", new LinkedHashMap<>());
    errors.get("Doors").put("D1", "EI2 30");
    errors.get("Doors").put("D2", "none");
    section.setErrorDescription(errors);
    // Groups follow the LinkedHashMap order: each group name ends with a colon and each entry
    // becomes a "- key: value" line, every line closed by a newline and <br />.
    assertEquals("Walls:\n<br />- W1: REI 30\n<br />Doors:\n<br />- D1: EI2 30\n<br />- D2: none\n<br />",
        section.errorDescriptionOutput());
  }
}
