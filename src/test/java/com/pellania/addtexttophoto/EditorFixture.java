/*
 * Base class for editor tests. Before each test it opens a Host on a freshly written photo in the
 * temporary folder and waits until the editor is current, and after each test it closes the
 * activity.
 */
package com.pellania.addtexttophoto;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Each test starts in the editor on a shared 400x300 photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class EditorFixture {
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	Host host;
	TextEditorScreen editor;

	@Before
	public void open() throws Exception {
		host = Host.editor(folder.getRoot());
		// Captured once; a test that changes screens must read host.screen() again.
		editor = host.screen();
	}

	@After
	public void close() {
		host.close();
	}
}
