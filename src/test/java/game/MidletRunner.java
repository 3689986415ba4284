package game;

import java.io.File;

import javax.microedition.midlet.MIDlet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs a test class inside the MIDlet class loader of a headless MicroEmulator that runs
 * game.GameMidlet with the project's device and descriptor, so the tests reach the MIDlet's own
 * classes and resources the way the emulator loads them.
 */
public class MidletRunner extends BlockJUnit4ClassRunner
{
	private static ClassLoader loader;
	private final Class<?> declared;

	public MidletRunner(Class<?> testClass) throws Exception
	{
		super(load(testClass));
		declared = testClass;
	}

	/** The emulator's class rewriting drops annotations, so the tests are named by the original class. */
	@Override
	protected List<FrameworkMethod> computeTestMethods()
	{
		List<FrameworkMethod> methods = new ArrayList<FrameworkMethod>();
		for (java.lang.reflect.Method method : getTestClass().getJavaClass().getMethods())
		{
			try
			{
				if (declaredClass().getMethod(method.getName()).isAnnotationPresent(Test.class)) methods.add(new FrameworkMethod(method));
			}
			catch (NoSuchMethodException e) { }
		}
		java.util.Collections.sort(methods, new java.util.Comparator<FrameworkMethod>()
		{
			public int compare(FrameworkMethod a, FrameworkMethod b)
			{
				return a.getName().compareTo(b.getName());
			}
		});
		return methods;
	}

	private Class<?> declaredClass()
	{
		return declared != null ? declared : original.get();
	}

	private static final ThreadLocal<Class<?>> original = new ThreadLocal<Class<?>>();

	private static synchronized Class<?> load(Class<?> testClass) throws Exception
	{
		original.set(testClass);
		if (loader == null)
		{
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--device", "device/device.xml", "--appclasspath",
					"target/classes" + File.pathSeparator + "target/test-classes", "game.GameMidlet", "--propertiesjad", "game.jad" });
			MIDlet midlet = MIDletBridge.getCurrentMIDlet();
			loader = midlet.getClass().getClassLoader();
		}
		return loader.loadClass(testClass.getName());
	}
}
