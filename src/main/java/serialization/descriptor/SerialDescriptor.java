/*
 * Describes the shape of a serializable type. It gives the type's serial name, kind, nullability
 * and inline flag. For each element, by index, it gives the name, annotations, nested descriptor
 * and whether the element is optional, and getElementIndex maps a name back to an index.
 * DefaultSerialDescriptor holds static fallbacks a descriptor can use: no extra annotations, not
 * inline, not nullable, plus several empty hook methods.
 */
package serialization.descriptor;

import java.lang.annotation.Annotation;
import java.util.List;

import kotlin.collections.p_2;

import kotlinx.serialization.ExperimentalSerializationApi;

import org.jetbrains.annotations.NotNull;

public interface SerialDescriptor {

    @NotNull
    String getSerialName();

    @NotNull
    DescriptorKind getKind();

    boolean isNullable();

    int getElementsCount();

    @ExperimentalSerializationApi
    @NotNull
    String getElementName(int index);

    @ExperimentalSerializationApi
    int getElementIndex(@NotNull String name);

    @ExperimentalSerializationApi
    @NotNull
    List<Annotation> getElementAnnotations(int index);

    @NotNull
    List<Annotation> getAnnotations();

    @ExperimentalSerializationApi
    @NotNull
    SerialDescriptor getElementDescriptor(int index);

    @ExperimentalSerializationApi
    boolean isElementOptional(int index);

    /**
     * Static helpers that ignore their descriptor argument; the hook methods have empty bodies.
     */
    abstract class DefaultSerialDescriptor {
        @NotNull
        public static List<Annotation> emptyAnnotations(@NotNull SerialDescriptor descriptor) {
            // Returns whatever p_2.u() yields, regardless of the descriptor passed in.
            return p_2.u();
        }

        @ExperimentalSerializationApi
        public static void emptyHookB() {
        }

        @ExperimentalSerializationApi
        public static void emptyHookC() {
        }

        @ExperimentalSerializationApi
        public static void emptyHookD() {
        }

        @ExperimentalSerializationApi
        public static void emptyHookE() {
        }

        /**
         * Both defaults report false for any descriptor.
         */
        public static boolean isInlineDefault(@NotNull SerialDescriptor descriptor) {
            return false;
        }

        public static boolean isNullableDefault(@NotNull SerialDescriptor descriptor) {
            return false;
        }

        @ExperimentalSerializationApi
        public static void emptyHookH() {
        }
    }

    boolean isInline();

}
