/*
 * Checks FileBinaryResource against a real temporary file: null input, size, streams and equality
 * by path.
 */
package com.facebook.a;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

public class FileResourceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileBackedResourceOpensFreshStreamsAndKnowsItsLengthAndFile() throws Exception {
        // A null file must give null, not an exception.
        assertNull(FileBinaryResource.createOrNull(null));
        File file = folder.newFile("cover.png");
        // Three bytes are written, so size must be 3 and every fresh stream starts at byte 1.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        FileBinaryResource resource = FileBinaryResource.createOrNull(file);
        assertEquals(3, resource.size());
        // Two opens must give separate streams, each reading from the start.
        try (InputStream first = resource.openStream(); InputStream second = resource.openStream()) {
            assertNotSame(first, second);
            assertEquals(1, first.read());
            assertEquals(1, second.read());
        }
        // A new File with the same path counts as equal and hashes the same; a different file in
        // the folder does not.
        assertEquals(FileBinaryResource.createOrNull(new File(file.getPath())), resource);
        assertEquals(FileBinaryResource.createOrNull(new File(file.getPath())).hashCode(), resource.hashCode());
        assertNotEquals(FileBinaryResource.createOrNull(folder.newFile("other.png")), resource);
    }
}
