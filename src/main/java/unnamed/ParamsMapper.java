/*
 * Copies the start, end and duration from the holder's request state into new RequestParams,
 * launches them on the IO dispatcher, then returns Unit.
 */
package unnamed;

public final class ParamsMapper implements Function {
    @Override
    public final Object invoke(Object o) {
        CoroutineScopeHolder holder = (CoroutineScopeHolder) o;
        RequestState state = (RequestState) holder.state;
        holder.launch(Dispatchers.IO, new RequestParams(
            state.startTime, state.endTime, state.duration, null
        ));
        return Unit.INSTANCE;
    }
}
