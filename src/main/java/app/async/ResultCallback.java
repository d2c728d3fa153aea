/*
 * Result listener that forwards each TaskResult to TaskController.handleResult, together with the
 * handle, state, flag, three sets and owner captured when it was built. The sets and the
 * AtomicBoolean are kept by reference, not copied, so handleResult sees any changes made through
 * other references to them.
 */
package app.async;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ResultCallback implements TaskResult.ResultListener {
    public final TaskController.TaskHandle handle;
    public final TaskState state;
    public final AtomicBoolean flag;
    public final Set setA;
    public final Set setB;
    public final Set setC;
    public final TaskController owner;

    public ResultCallback(TaskController.TaskHandle handle, TaskState state, TaskState.Listener listener, AtomicBoolean flag, Set setA, Set setB, Set setC, TaskController owner) {
        this.handle = handle;
        this.state = state;
        this.flag = flag;
        this.setA = setA;
        this.setB = setB;
        this.setC = setC;
        this.owner = owner;
    }

    @Override
    public final void onResult(TaskResult result) {
        TaskController.handleResult(handle, state, null, flag, setA, setB, setC, owner, result);
    }
}
