/*
 * Inflates FragmentWebBinding under Robolectric and checks that the layout and its toolbar, title
 * and progress bar views carry fixed resource id numbers, and that the binding's root is the same
 * object as rootLayoutRef.
 */
package app.label.binding

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.valvotra.app.label.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FragmentWebBindingTest {

    @Test
    fun inflatesItsLayoutWithThePinnedIds() {
        // The inflater gets the app theme, Theme_Label, wrapped around the application context
        // before the layout is inflated.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_Label)
        val binding = FragmentWebBinding.inflate(LayoutInflater.from(context))

        // the values that src/main/java/com/valvotra/app/label/R$id.java and R$layout.java give
        assertEquals(0x7f0b0067, R.layout.fragment_web)
        assertEquals(0x7f080550, binding.toolbar.id)
        assertEquals(0x7f080554, binding.toolbarTitle.id)
        assertEquals(0x7f08043c, binding.progressBar.id)
        assertSame(binding.root, binding.rootLayoutRef)
    }
}
