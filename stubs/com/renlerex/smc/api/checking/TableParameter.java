// Stand-in for the host program's TableParameter: a table of strings, empty by default.
package com.renlerex.smc.api.checking;

public final class TableParameter extends RuleParameter<ParameterTable> {

  TableParameter(String id) {
    super(id, ParameterTable.of());
  }
}
