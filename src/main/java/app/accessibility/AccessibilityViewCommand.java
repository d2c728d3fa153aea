package app.accessibility;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Interface for performing an accessibility action on a view.
 */
public interface AccessibilityViewCommand {

    /**
     * Abstract class for the command argument bundle
     */
    abstract class CommandBase {
        /**
         * Package-private, so classes in this package read it directly. It stays null until
         * setArguments is called, and null may be set again.
         */
        Bundle arguments;

        /**
         * Sets the optional map of named arguments for the view command.
         *
         * @param arguments The optional argument map.
         */
        public void setArguments(@Nullable Bundle arguments) {
            this.arguments = arguments;
        }
    }


    /**
     * These subclasses add no fields; they differ only in type, which tells a command
     * implementation which kind of arguments it was given.
     */
    final class MoveForwardArguments extends CommandBase {
    }

    final class MoveBackwardArguments extends CommandBase {
    }

    final class MoveUpArguments extends CommandBase {
    }

    final class MoveDownArguments extends CommandBase {
    }

    final class MoveLeftArguments extends CommandBase {
    }

    final class MoveRightArguments extends CommandBase {

    }

    final class SetProgressArguments extends CommandBase {
    }

    /**
     * Performs an accessibility action on a given view.
     *
     * @param view The view on which to perform the action.
     * @param args Optional action arguments.
     * @return Whether the action was performed.
     */
    boolean perform(@NonNull View view, @Nullable CommandBase args);

}
