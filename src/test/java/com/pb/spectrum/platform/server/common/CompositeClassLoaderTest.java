/*
 * Checks that a CompositeClassLoader with the bootstrap loader as its parent finds this module's
 * classes and resources through its listed loader, and that a package name keeps the listed loader
 * out of lookups elsewhere.
 */
package com.pb.spectrum.platform.server.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CompositeClassLoaderTest
{
    // The bootstrap loader is the parent, so only the listed loader holds this module's classes.
    private final List<ClassLoader> loaders = Collections.singletonList(getClass().getClassLoader());

    @Test
    public void listedLoaderIsAskedAfterParent() throws Exception
    {
        ClassLoader loader = new CompositeClassLoader(null, loaders);
        assertEquals(NameUtil.class, loader.loadClass(NameUtil.class.getName()));
        // String is found by the bootstrap parent, so findClass never runs for it.
        assertEquals(String.class, loader.loadClass("java.lang.String"));
        assertNotNull(loader.getResource("com/pb/spectrum/platform/server/common/NameUtil.class"));
    }

    @Test(expected = ClassNotFoundException.class)
    public void listedLoaderIsNotAskedOutsideThePackage() throws Exception
    {
        // "org.other." is not a prefix of NameUtil's package, so findResource gives null and
        // findClass throws.
        ClassLoader loader = new CompositeClassLoader(null, "org.other", loaders);
        assertNull(loader.getResource("com/pb/spectrum/platform/server/common/NameUtil.class"));
        loader.loadClass(NameUtil.class.getName());
    }
}
