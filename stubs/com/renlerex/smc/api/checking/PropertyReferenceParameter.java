// Stand-in for the host program's PropertyReferenceParameter: a property reference, null until set.
package com.renlerex.smc.api.checking;

import com.renlerex.smc.api.model.PropertyReference;

public final class PropertyReferenceParameter extends RuleParameter<PropertyReference> {

  PropertyReferenceParameter(String id) {
    super(id, null);
  }
}
