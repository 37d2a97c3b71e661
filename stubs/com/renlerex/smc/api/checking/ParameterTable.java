// Stand-in for the host program's table parameter value: rows of string cells.
package com.renlerex.smc.api.checking;

public interface ParameterTable {

  int getRowCount();

  int getColumnCount();

  Object getValueAt(int row, int col);

  /** Host side: a table of the given rows, each with the same number of cells. */
  static ParameterTable of(String[]... rows) {
    return new ParameterTable() {
      @Override
      public int getRowCount() {
        return rows.length;
      }

      @Override
      public int getColumnCount() {
        return rows.length == 0 ? 0 : rows[0].length;
      }

      @Override
      public Object getValueAt(int row, int col) {
        return rows[row][col];
      }
    };
  }
}
