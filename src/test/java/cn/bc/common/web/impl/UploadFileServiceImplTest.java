/*
 * Tests UploadFileServiceImpl, which parses a multipart request with Apache Commons FileUpload,
 * saves each file part under a generated name in the save folder, and keeps plain form fields for
 * getParameter. The multipart helper builds a body with boundary XYZ: two file parts, one whose
 * filename is a Windows path, and one text field. The tests cover saving and removal, refusal when
 * the maximum size in megabytes is exceeded, and a truncated body that must leave no file behind.
 */
package cn.bc.common.web.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.bc.common.web.UploadedFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.commons.fileupload.FileUploadException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;

public class UploadFileServiceImplTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MockHttpServletRequest multipart() throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Each row holds a field name, a filename (null for a plain field) and the content; a null
		// filename also drops the part's Content-Type line.
		String[][] parts = { { "file1", "C:\\docs\\a.txt", "first file" }, { "file2", "b.png", "second" },
				{ "note", null, "备注" } };
		for (String[] part : parts) {
			body.write(("--XYZ\r\nContent-Disposition: form-data; name=\"" + part[0] + "\""
					+ (part[1] == null ? "" : "; filename=\"" + part[1] + "\"\r\nContent-Type: application/octet-stream")
					+ "\r\n\r\n" + part[2] + "\r\n").getBytes("UTF-8"));
		}
		// The closing --XYZ-- ends the multipart body; the last test sends a body without it and
		// expects a FileUploadException.
		body.write("--XYZ--\r\n".getBytes("UTF-8"));
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/upload");
		request.setContentType("multipart/form-data; boundary=XYZ");
		request.setContent(body.toByteArray());
		return request;
	}

	@Test
	public void savesFilesUnderNewNamesAndRemovesThem() throws Exception {
		UploadFileServiceImpl service = new UploadFileServiceImpl();
		service.setFileSavePath(tmp.newFolder("save").getPath() + "/");
		service.setFileSavePathTemp(tmp.newFolder("temp").getPath() + "/");
		List<UploadedFile> files = service.uploadFiles(multipart());

		// Only the two parts with a filename become UploadedFile entries; the note field is read
		// back through getParameter with a null first argument.
		assertEquals(2, files.size());
		assertEquals("备注", service.getParameter(null, "note"));
		for (UploadedFile f : files) {
			// file1 is expected under the source name a.txt, so the C:\docs\ path it was sent with
			// must be stripped.
			String expected = f.getSourceFileName().equals("a.txt") ? "first file" : "second";
			assertEquals(expected.length(), f.getSize());
			// Saved names are expected as digits, underscore, digits and then the source
			// extension, such as 123_45.png; split takes the text after the first dot, so this
			// check assumes a single dot in the source name.
			assertTrue(f.getDestFileName(), f.getDestFileName().matches("\\d+_\\d+\\." + f.getSourceFileName().split("\\.")[1]));
			// The full path is the save path plus the generated name, so the save paths are set
			// with a trailing slash.
			assertEquals(service.getFileSavePath() + f.getDestFileName(), f.getDestFileFullPath());
			assertEquals(expected, new String(Files.readAllBytes(new File(f.getDestFileFullPath()).toPath()), "UTF-8"));
			// removeFile takes the generated name, not the full path, and must return true and
			// delete the file.
			assertTrue(service.removeFile(f.getDestFileName()));
			assertFalse(new File(f.getDestFileFullPath()).exists());
		}
	}

	@Test
	public void requestOverMaxSizeIsRefused() throws Exception {
		UploadFileServiceImpl service = new UploadFileServiceImpl();
		service.setFileSavePath("/save/");
		service.setFileSavePathTemp("/temp/");
		// A limit of 0 MB makes any non-empty request too large; the relative save paths are
		// combined with the root passed as the second argument below.
		service.setFileMaxSizeM("0");
		try {
			service.uploadFiles(multipart(), tmp.getRoot().getPath());
			fail();
		} catch (Exception e) {
			assertEquals("common.upload_file.file_size_invalid", e.getMessage());
		}
		// File.list gives null for a missing folder, so this line also requires tmp/save to exist,
		// created but left empty by the refused upload.
		assertEquals(0, new File(tmp.getRoot(), "save").list().length);
	}

	@Test
	public void oneArgumentUploadOverMaxSizeOrCutOffIsRefused() throws Exception {
		UploadFileServiceImpl service = new UploadFileServiceImpl();
		service.setFileSavePath(tmp.newFolder("save").getPath() + "/");
		service.setFileSavePathTemp(tmp.newFolder("temp").getPath() + "/");
		service.setFileMaxSizeM("1");
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/upload");
		request.setContentType("multipart/form-data; boundary=XYZ");
		// 1200 KB of zero bytes (1,228,800) exceeds 1 MB (1,048,576) and holds no boundary, so the
		// size error must come before any parsing error.
		request.setContent(new byte[1200 * 1024]);
		try {
			service.uploadFiles(request);
			fail();
		} catch (Exception e) {
			assertEquals("common.upload_file.file_size_invalid", e.getMessage());
		}

		service.setFileMaxSizeM("4");
		// With the limit raised to 4 MB, the same request now has one part and no closing
		// boundary; parsing must fail and leave the save folder empty.
		request.setContent("--XYZ\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"a.txt\"\r\n\r\ncut off".getBytes("UTF-8"));
		try {
			service.uploadFiles(request);
			fail();
		} catch (FileUploadException e) {
			assertEquals(0, new File(service.getFileSavePath()).list().length);
		}
	}
}
