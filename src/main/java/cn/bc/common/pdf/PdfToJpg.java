/*
 * Each member throws an Error as soon as it runs, naming PDF viewer types that cannot be resolved,
 * so creating this class or calling setup or main always fails.
 */
package cn.bc.common.pdf;

import java.io.IOException;

/**
 * <b>function:将PDF文件转换为JPG文件</b>
 * 
 */
public class PdfToJpg {

  public PdfToJpg() {
    throw new Error("Unresolved compilation problems: \n\tThe import com.sun.pdfview cannot be resolved\n\tThe import com.sun.pdfview cannot be resolved\n\tPDFFile cannot be resolved to a type\n\tPDFFile cannot be resolved to a type\n\tPDFPage cannot be resolved to a type\n");
  }

  /**
   * Declares IOException but never reaches any I/O.
   */
  public static void setup() throws IOException {
    throw new Error("Unresolved compilation problems: \n\tPDFFile cannot be resolved to a type\n\tPDFFile cannot be resolved to a type\n\tPDFPage cannot be resolved to a type\n");
  }

  public static void main(String[] args) {
    throw new Error("Unresolved compilation problem: \n");
  }
}
