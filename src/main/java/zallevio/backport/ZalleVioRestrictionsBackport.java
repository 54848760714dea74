/*
 * Declares a backport that reports whether it is enabled. It lets a caller register a
 * BackportCallback with a Context and an Executor, and unregister that callback later.
 */
package zallevio.backport;

import android.content.Context;

import androidx.annotation.RestrictTo;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

import zallevio.callback.BackportCallback;

public interface ZalleVioRestrictionsBackport {
    @RestrictTo({RestrictTo.Scope.LIBRARY})
    boolean isBackportEnabled();

    void registerCallback(@NotNull Context context, @NotNull Executor executor, @NotNull BackportCallback backportCallback);

    void unregisterCallback(@NotNull BackportCallback backportCallback);
}
