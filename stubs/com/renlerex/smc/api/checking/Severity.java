// Stand-in for the host program's result severities; a result without one is LOW.
package com.renlerex.smc.api.checking;

public enum Severity {
  LOW, MODERATE, CRITICAL
}
