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
        assertNull(b.a(null));
        File file = folder.newFile("cover.png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        a resource = b.a(file);
        assertEquals(3, resource.b());
        try (InputStream first = resource.a(); InputStream second = resource.a()) {
            assertNotSame(first, second);
            assertEquals(1, first.read());
            assertEquals(1, second.read());
        }
        assertEquals(b.a(new File(file.getPath())), resource);
        assertEquals(b.a(new File(file.getPath())).hashCode(), resource.hashCode());
        assertNotEquals(b.a(folder.newFile("other.png")), resource);
    }
}
