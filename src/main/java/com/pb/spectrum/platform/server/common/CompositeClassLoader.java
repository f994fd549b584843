package com.pb.spectrum.platform.server.common;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Loads classes and resources from the parent first, then from each listed loader in order. With
 * a package name, the listed loaders are asked only for names in that package.
 */
public class CompositeClassLoader extends ClassLoader
{
    private final String packageName;
    private final List<ClassLoader> loaders;

    public CompositeClassLoader(ClassLoader parent, List<ClassLoader> loaders)
    {
        this(parent, null, loaders);
    }

    public CompositeClassLoader(ClassLoader parent, String packageName, List<ClassLoader> loaders)
    {
        super(parent);
        this.packageName = packageName;
        this.loaders = loaders;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException
    {
        if (inPackage(name))
        {
            for (ClassLoader loader : loaders)
            {
                try
                {
                    return loader.loadClass(name);
                } catch (ClassNotFoundException e)
                {
                    // try the next loader
                }
            }
        }
        throw new ClassNotFoundException(name);
    }

    @Override
    protected URL findResource(String name)
    {
        if (inPackage(name))
        {
            for (ClassLoader loader : loaders)
            {
                URL url = loader.getResource(name);
                if (url != null)
                {
                    return url;
                }
            }
        }
        return null;
    }

    @Override
    protected Enumeration<URL> findResources(String name) throws IOException
    {
        List<URL> urls = new ArrayList<URL>();
        if (inPackage(name))
        {
            for (ClassLoader loader : loaders)
            {
                urls.addAll(Collections.list(loader.getResources(name)));
            }
        }
        return Collections.enumeration(urls);
    }

    /**
     * Class names use dots and resource names slashes; both are matched against the package.
     */
    private boolean inPackage(String name)
    {
        return packageName == null || name.replace('/', '.').startsWith(packageName + ".");
    }
}
