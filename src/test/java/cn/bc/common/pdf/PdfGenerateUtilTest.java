/*
 * Builds a one-page template PDF holding two named text fields, fills it through
 * PdfGenerateUtil.generate and inspects the output. The output must be encrypted, must open
 * without full permissions by default, and must have no form fields left. With the owner password
 * "pdf" it must open with full permissions and show the filled value. A template path that does
 * not exist makes generate return false instead of throwing.
 */
package cn.bc.common.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.TextField;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PdfGenerateUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String template() throws Exception {
		String path = tmp.getRoot() + "/tpl.pdf";
		Document doc = new Document();
		PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(path));
		doc.open();
		doc.add(new Paragraph("Policy"));
		String[] names = { "txtBrand", "txtModel" };
		for (int i = 0; i < names.length; i++) {
			// Each field is 20 points high and sits 40 points below the previous one: i=0 spans y
			// 700 to 720, i=1 spans 660 to 680.
			TextField field = new TextField(writer, new Rectangle(100, 700 - 40 * i, 400, 720 - 40 * i), names[i]);
			writer.addAnnotation(field.getTextField());
		}
		doc.close();
		return path;
	}

	@Test
	public void fillsFlattensAndEncrypts() throws Exception {
		String out = tmp.getRoot() + "/out.pdf";
		Map<String, String> values = new HashMap<String, String>();
		values.put("txtBrand", "苹果");
		values.put("txtModel", "iPhone6");
		assertTrue(PdfGenerateUtil.generate(template(), out, values));

		PdfReader reader = new PdfReader(out);
		assertTrue(reader.isEncrypted());
		assertFalse(reader.isOpenedWithFullPermissions());
		// Zero AcroForm fields means the fill flattened the values into page content.
		assertEquals(0, reader.getAcroFields().getFields().size());
		reader.close();
		// Opening with these bytes as password gives full permissions, so "pdf" is the owner
		// password.
		PdfReader owner = new PdfReader(out, "pdf".getBytes());
		assertTrue(owner.isOpenedWithFullPermissions());
		assertTrue(PdfTextExtractor.getTextFromPage(owner, 1).contains("iPhone6"));
		owner.close();

		// A separate output name keeps the first result intact; the missing template alone causes
		// the false.
		assertFalse(PdfGenerateUtil.generate(tmp.getRoot() + "/none.pdf", out + "2", values));
	}
}
