/*
 * Static helpers that build file paths, create .xlsx workbooks, read cells as displayed text, and
 * write values, headings, lists and auto-filters into existing sheets. Each read or write opens
 * the workbook from the given path. Each write method applies its change in memory and then writes
 * the whole workbook back over that same path, so no state is kept between calls. Paths usually
 * come from directory(), which can look the folder up in a text file in the user's home through
 * searchForTextfile and getDirectoryFromFile. Most methods catch and print exceptions, so callers
 * get "no Value", "Error", an empty or partial list, or no write at all instead of an exception.
 */
package com.PelvoLix.ExcelMethods;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.math3.util.Precision;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelMethods {
	
	/**
	 * Doubles every backslash in directory and joins it with name and format using a doubled
	 * separator: C:\data, report and xlsx give C:\\data\\report.xlsx. A null directory makes
	 * replace throw, and the caught exception leaves "no Value" as the result.
	 */
	public static String direcory (String directory, String name, String format) {
		
		String directoryString = "no Value";
		
		try {
			directory = directory.replace("\\", "\\\\");
			directoryString = directory + "\\\\" + name + "." + format;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return directoryString;
	}
	
	public static String directory (String directory, String name, String format, String ruleName, String projectID) {
		
		String directoryString = "no Value";
		String newDirectory = "";
		
		try {
			// "txt-File...;<name>" means the directory is read from <name>.txt in the user's home
			if (directory.contains("txt-File-Rule;")) {
				// The part after the first ';' is the text-file name. A directory with nothing
				// after ';' splits into one element, so get(1) throws and the result stays "no
				// Value".
				List<String> strings = Arrays.asList(directory.split(";"));
				newDirectory = getDirectoryFromFile(ruleName, strings.get(1));
				newDirectory = newDirectory.replace("\\", "\\\\");
			} else if (directory.contains("txt-File;")) {
				List<String> strings = Arrays.asList(directory.split(";"));
				newDirectory = getDirectoryFromFile(strings.get(1));
				newDirectory = newDirectory.replace("\\", "\\\\");
			} else if (directory.contains("txt-File-Project;")) {
				List<String> strings = Arrays.asList(directory.split(";"));
				newDirectory = getDirectoryFromFile(projectID, strings.get(1));
				newDirectory = newDirectory.replace("\\", "\\\\");
			} else {
				newDirectory = directory.replace("\\", "\\\\");
			}
			directoryString = newDirectory + "\\\\" + name + "." + format;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return directoryString;
	}
		
	/**
	 * Creates a new workbook with one sheet and writes it to directory, replacing any file already
	 * there; an invalid sheet name throws before anything is written.
	 */
	public static void createExcel(String directory, String sheetName) {
		
		try (org.apache.poi.ss.usermodel.Workbook workbook = new org.apache.poi.xssf.usermodel.XSSFWorkbook()) {
			workbook.createSheet(sheetName);
			try (FileOutputStream fileOut = new FileOutputStream(directory)) {
				workbook.write(fileOut);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds sheets in list order; a repeated name makes createSheet throw inside the loop, so the
	 * file is never written.
	 */
	public static void createExcel(String directory, ArrayList<String> sheetnames) {
		
		try (org.apache.poi.ss.usermodel.Workbook workbook = new org.apache.poi.xssf.usermodel.XSSFWorkbook()) {
			
			for (String sheetName : sheetnames) {
				workbook.createSheet(sheetName);
			}
			
			try (FileOutputStream fileOut = new FileOutputStream(directory)) {
				workbook.write(fileOut);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the cell at zero-based row and col of the sheet named "Tabelle1" as the text Excel
	 * would display. A missing sheet or row throws and gives "Error", while a missing cell reaches
	 * formatCellValue as null and gives an empty string.
	 */
	public static String readExcelSimple (String directory, int row, int col) {
		String returnable;
	
		try (FileInputStream file = new FileInputStream(new File(directory));
				Workbook workbook = new XSSFWorkbook(file)) {
			
			DataFormatter dataFormatter = new DataFormatter();
			
			Sheet sh = workbook.getSheet("Tabelle1");
			
			Row row1 = sh.getRow(row);
			
			Cell cell1 = row1.getCell(col);
			
			returnable = dataFormatter.formatCellValue(cell1);
			
		} catch (Exception e) {
			e.printStackTrace();
			returnable = "Error";
		}
		return returnable;
	}
	
	/**
	 * Works like the other readExcelSimple, but for any sheet name.
	 */
	public static String readExcelSimple (String directory, String sheetName, int row, int col) {
		String returnable;
	
		try (FileInputStream file = new FileInputStream(new File(directory));
				Workbook workbook = new XSSFWorkbook(file)) {
			
			DataFormatter dataFormatter = new DataFormatter();
			
			Sheet sh = workbook.getSheet(sheetName);
			
			Row row1 = sh.getRow(row);
			
			Cell cell1 = row1.getCell(col);
			
			returnable = dataFormatter.formatCellValue(cell1);
			
		} catch (Exception e) {
			e.printStackTrace();
			returnable = "Error";
		}
		return returnable;
	}
	
	/**
	 * Collects column col from startRow to the last row inclusive, skipping absent rows and cells,
	 * so list positions need not match row numbers. With values in rows 1 and 3 and row 2 empty,
	 * startRow 1 gives two entries. A missing sheet gives an empty list.
	 */
	public static ArrayList<String> readExcelOnlyOneCol(String directory, String sheetName, int startRow, int col) {
		
		ArrayList<String> returnable = new ArrayList<String>();
		
		try (FileInputStream file = new FileInputStream(new File(directory));
				Workbook workbook = new XSSFWorkbook(file)) {
			
			DataFormatter dataFormatter = new DataFormatter();
			
			Sheet sh = workbook.getSheet(sheetName);
			
			for(int i = startRow; i <= sh.getLastRowNum(); i++) {
				Row row = sh.getRow(i);
				if (row != null) {
					Cell cell = row.getCell(col);
					if (cell != null) {
						returnable.add(dataFormatter.formatCellValue(cell));
					}
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnable;
	}
	
	/**
	 * Reads row rowNum from startCol rightward, skipping absent cells; a missing row or sheet
	 * gives an empty list.
	 */
	public static ArrayList<String> readExcelOnlyOneRow(String directory, String sheetName, int rowNum, int startCol) {
		
		ArrayList<String> returnable = new ArrayList<String>();
		
		try (FileInputStream file = new FileInputStream(new File(directory));
				Workbook workbook = new XSSFWorkbook(file)) {
			
			DataFormatter dataFormatter = new DataFormatter();
			
			Sheet sh = workbook.getSheet(sheetName);
			
			Row row = sh.getRow(rowNum);
			
			if (row != null) {
				// getLastCellNum is one past the last used cell index, hence the strict bound:
				// cells at 0 to 4 give 5, so startCol 2 reads indices 2, 3 and 4.
				for(int i = startCol; i < sh.getRow(rowNum).getLastCellNum(); i++) {
					Cell cell = row.getCell(i);
					if (cell != null) {
						returnable.add(dataFormatter.formatCellValue(cell));
					}
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnable;
	}
	
	/**
	 * Returns one list per column from startCol, each holding that column's cells from startRow
	 * down to the last row, with absent cells skipped, so inner lists may differ in length.
	 * WorkbookFactory lets this method also open .xls files, unlike the XSSFWorkbook-based
	 * methods.
	 */
	public static ArrayList<ArrayList<String>> readExcelPerCol(String directory, String sheetName, int startRow, int startCol){
		
		ArrayList<ArrayList<String>> returnableOverall = new ArrayList<ArrayList<String>>();
		
		try (FileInputStream file = new FileInputStream(new File(directory));
				Workbook workbook = WorkbookFactory.create(file)) {

	        DataFormatter dataFormatter = new DataFormatter();

	        Sheet sh = workbook.getSheet(sheetName);

	        Row firstRow = sh.getRow(startRow);
	        
	        // The column count is taken only from the row at startRow, so cells lying further
	        // right in lower rows are not read. A missing startRow row yields an empty outer list.
	        int nuOfColumns = 0;
	        if (firstRow != null) {
	        	nuOfColumns = firstRow.getLastCellNum();
	        }
	        
	        
	        for (int j = startCol; j < nuOfColumns; j++) {
	        	ArrayList<String> returnable = new ArrayList<String>();
	        	
	        	for (int i = startRow; i <= sh.getLastRowNum(); i++) {
	        		Row row = sh.getRow(i);
	        		if (row != null) {
	        			Cell cell = row.getCell(j);
	        			if (cell != null) {
	        				returnable.add(dataFormatter.formatCellValue(cell));
	        			}
	        		}
	        	}	
	        	returnableOverall.add(returnable);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnableOverall;
	}
	
	public static void writeExcel(String sheetName, String directory, int row, int col, String output) {
		try (FileInputStream file = new FileInputStream(new File(directory));
				Workbook workbook = new XSSFWorkbook(file)) {
			Sheet sh = workbook.getSheet(sheetName);
			
			// sh.getRow returns null for a row never created, so createCell throws and the catch
			// creates the row instead; createCell replaces any cell already at col. If the sheet
			// itself is missing, the catch throws too, and the outer handler prints it without
			// writing.
			try {
				Cell cell = sh.getRow(row).createCell(col);
				cell.setCellValue(output);
			} catch (Exception e) {
				Cell cell = sh.createRow(row).createCell(col);
				cell.setCellValue(output);
			}
			try (FileOutputStream fileOut = new FileOutputStream(directory)) {
				workbook.write(fileOut);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void writeExcel(String sheetName, String directory, int row, int col, String unit, double output, int roundingPoint) {
		try (FileInputStream file = new FileInputStream(new File(directory));
				Workbook workbook = new XSSFWorkbook(file)) {
			Sheet sh = workbook.getSheet(sheetName);
			
			CellStyle cellStyle = workbook.createCellStyle();
			// The format shows three decimals followed by unit as literal text, regardless of
			// roundingPoint. Output 3.14159 with roundingPoint 2 stores 3.14, since
			// Precision.round rounds half up, and displays 3.140 mm for unit mm.
			cellStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("0.000\" "   + unit + "\""));
			
			try {
				Cell cell = sh.getRow(row).createCell(col);
				cell.setCellValue(Precision.round(output, roundingPoint));
				cell.setCellStyle(cellStyle);
			} catch (Exception e) {
				Cell cell = sh.createRow(row).createCell(col);
				cell.setCellValue(Precision.round(output, roundingPoint));
				cell.setCellStyle(cellStyle);
			}
			try (FileOutputStream fileOut = new FileOutputStream(directory)) {
				workbook.write(fileOut);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores output unrounded and displays it with cellStyleString used as an Excel number format,
	 * such as "0.00%".
	 */
	public static void writeExcel(String sheetName, String directory, int row, int col, String cellStyleString, double output) {
		try (FileInputStream file = new FileInputStream(new File(directory));
				Workbook workbook = new XSSFWorkbook(file)) {
			Sheet sh = workbook.getSheet(sheetName);
			
			CellStyle cellStyle = workbook.createCellStyle();
			cellStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat(cellStyleString));
			
			try {
				Cell cell = sh.getRow(row).createCell(col);
				cell.setCellValue(output);
				cell.setCellStyle(cellStyle);
			} catch (Exception e) {
				Cell cell = sh.createRow(row).createCell(col);
				cell.setCellValue(output);
				cell.setCellStyle(cellStyle);
			}
			try (FileOutputStream fileOut = new FileOutputStream(directory)) {
				workbook.write(fileOut);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void writeExcelFromArrayListWithStartPoint(String sheetName, String directory, ArrayList<String> list, int startPoint, int col) {
		
		try (FileInputStream file = new FileInputStream(new File(directory));
				Workbook workbook = new XSSFWorkbook(file)) {
			
			Sheet sh = workbook.getSheet(sheetName);
			
			// Clears column col in every row from 0 to the last row by creating and then removing
			// its cell. Rows that do not exist are created empty on the way, so the sheet has no
			// gaps up to its last row.
			for (int i = 0; i < sh.getLastRowNum() + 1; i++) {
				try {
					
					Row row = sh.getRow(i);
					Cell cell = row.createCell(col);
					row.removeCell(cell);
					
				} catch (Exception e) {
					Row row = sh.createRow(i);
					Cell cell = row.createCell(col);
					row.removeCell(cell);
				}
			}
			
			// List item i goes to row startPoint + i in col, so items beyond the old last row
			// extend the sheet.
			for (int i = 0; i < list.size(); i++) {
				try {
					Cell cell = sh.getRow(startPoint + i).createCell(col);
					cell.setCellValue(list.get(i));
				} catch (Exception e) {
					Cell cell = sh.createRow(startPoint + i).createCell(col);
					cell.setCellValue(list.get(i));
				}
			}
			sh.autoSizeColumn(col);
			try (FileOutputStream fileOut = new FileOutputStream(directory)) {
				workbook.write(fileOut);
			}
		} catch (Exception e) {
			// Reached when anything above fails, most often because the sheet is missing and sh is
			// null. The file is reopened, the sheet is created, and the list is written the same
			// way. If the sheet did exist, createSheet rejects the duplicate name and only the
			// stack trace is printed.
			try (FileInputStream file = new FileInputStream(new File(directory));
					Workbook workbook = new XSSFWorkbook(file)) {
				Sheet sh = workbook.createSheet(sheetName);
				
				for (int i = 0; i < list.size(); i++) {
					try {
						Cell cell = sh.getRow(startPoint + i).createCell(col);
						cell.setCellValue(list.get(i));
					} catch (Exception f) {
						Cell cell = sh.createRow(startPoint + i).createCell(col);
						cell.setCellValue(list.get(i));
					}
				}
				sh.autoSizeColumn(col);
				try (FileOutputStream fileOut = new FileOutputStream(directory)) {
					workbook.write(fileOut);
				}
			} catch (Exception x) {
				x.printStackTrace();
			}

		}
	}

	/**
	 * Orientation "row" lays names across the columns of startingRow; any other value stacks them
	 * down startingColumn. With "row", a, b and c starting at row 2, column 1 fill (2,1), (2,2)
	 * and (2,3).
	 */
	public static void writeExcelFromArrayList (String directory, String sheetName, ArrayList<String> names, String orientation, int startingRow, int startingColumn) {
		
		try (FileInputStream file = new FileInputStream(new File(directory));
				Workbook workbook = new XSSFWorkbook(file)) {
			
			Sheet sh = workbook.getSheet(sheetName);
			
			int i = startingRow;
			
			int currentColumn = startingColumn;
			
			for (String name : names) {
				try {
					Cell cell = sh.getRow(i).createCell(currentColumn);
					cell.setCellValue(name);
				} catch (Exception e) {
					Cell cell = sh.createRow(i).createCell(currentColumn);
					cell.setCellValue(name);
				}
				if (orientation.equals("row")) {
					currentColumn++;
				} else {
					i++;
				}
			}
			try (FileOutputStream fileOut = new FileOutputStream(directory)) {
				workbook.write(fileOut);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each inner list forms one line. With "row", each list fills a row and the next list starts
	 * one row lower at startingColumn; otherwise each list fills a column and the next starts one
	 * column right at startingRow. [[a, b], [c]] from (0,0) gives a(0,0), b(0,1), c(1,0) with
	 * "row", and a(0,0), b(1,0), c(0,1) otherwise.
	 */
	public static void writeExcelFromDifferentArrayLists (String directory, String sheetName, ArrayList<ArrayList<String>> wordLists, String orientation, int startingRow, int startingColumn) {
		try (FileInputStream file = new FileInputStream(new File(directory));
				Workbook workbook = new XSSFWorkbook(file)) {
			
			Sheet sh = workbook.getSheet(sheetName);
			
			int i = startingRow;
			
			int currentColumn = startingColumn;
			
			for (ArrayList<String> words : wordLists) {
				for (String word : words) {
					try {
						Cell cell = sh.getRow(i).createCell(currentColumn);
						cell.setCellValue(word);
					} catch (Exception e) {
						Cell cell = sh.createRow(i).createCell(currentColumn);
						cell.setCellValue(word);
					}
					if (orientation.equals("row")) {
						currentColumn++;
					} else {
						i++;
					}
				}
				if (orientation.equals("row")) {
					i++;
					currentColumn = startingColumn;
				} else {
					currentColumn++;
					i = startingRow;
				}
			}
			try (FileOutputStream fileOut = new FileOutputStream(directory)) {
				workbook.write(fileOut);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes output into row 0 at col only when heading is false; with true, the file is not
	 * opened.
	 */
	public static void writeExcelHeading(boolean heading, String sheetName, String directory, int col, String output) {
		if (heading == false) {
			try (FileInputStream file = new FileInputStream(new File(directory));
					Workbook workbook = new XSSFWorkbook(file)) {
				Sheet sh = workbook.getSheet(sheetName);
				
				try {
					Cell cell = sh.getRow(0).createCell(col);
					cell.setCellValue(output);
				} catch (Exception e) {
					Cell cell = sh.createRow(0).createCell(col);
					cell.setCellValue(output);
				}
				try (FileOutputStream fileOut = new FileOutputStream(directory)) {
					workbook.write(fileOut);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sets an auto-filter over rows n to x and columns m to y, taken from the cells at (n, m) and
	 * (x, y). Both cells must exist; otherwise getRow or getCell yields null, the call throws, and
	 * no filter is written. Nothing happens when b is false, and a null b throws on unboxing
	 * before the try.
	 */
	public static void activateFilter(String directory, String sheetName, int n, int m, int x, int y, Boolean b) {
		if (b == true) {
			try (FileInputStream file = new FileInputStream(new File(directory));
					Workbook workbook = new XSSFWorkbook(file)) {
				Sheet sh = workbook.getSheet(sheetName);
				
				Cell firstCell = sh.getRow(n).getCell(m);
				Cell lastCell = sh.getRow(x).getCell(y);
				
				sh.setAutoFilter(new CellRangeAddress(firstCell.getRowIndex(), lastCell.getRowIndex(), firstCell.getColumnIndex(), lastCell.getColumnIndex()));
				
				try (FileOutputStream fileOut = new FileOutputStream(directory)) {
					workbook.write(fileOut);
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the path of name.txt in the user's home, with a backslash on Windows and a slash
	 * elsewhere; whether the file exists is not checked here.
	 */
	private static String searchForTextfile (String name) {
		
		String home = System.getProperty("user.home");
		
		String url;
		
		if(System.getProperty("os.name").contains("Windows")) {
			url = home + "\\" + name + ".txt";
		} else {
			url = home + "/" + name + ".txt";
		}
		
		return url;
	}
	
	/**
	 * Scans name.txt for the first line of the form key;directory whose key equals
	 * ruleNameOrProjectID and returns its second field. No match, or an unreadable file, gives an
	 * empty string. A matching line without ';' makes get(1) throw an exception that is not an
	 * IOException, so it reaches the handler in directory().
	 */
	private static String getDirectoryFromFile(String ruleNameOrProjectID, String name) {
		String file = searchForTextfile(name);
		String returnable = "";
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line = reader.readLine();
			while (line != null) {
				List<String> strings = Arrays.asList(line.split(";"));
				if (strings.get(0).equals(ruleNameOrProjectID)) {
					returnable = strings.get(1);
					break;
				}
				line = reader.readLine();
			}
			return returnable;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return returnable;
	}
	
	/**
	 * Returns the first line of name.txt as the directory; an empty file gives null, and an
	 * unreadable one gives an empty string.
	 */
	private static String getDirectoryFromFile(String name) {
		String file = searchForTextfile(name);
		String returnable = "";
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			returnable = reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return returnable;
	}
	
	/**
	 * Returns the file's simple name, or an empty string for an empty Optional.
	 */
	public static String getFileName(Optional<File> file) {
		String name = "";
		if (file.isPresent()) {
			name = file.get().getName();
		}
		return name;
	}
	
}
