/*
 * Exposes flow operators as static methods; each one passes its arguments unchanged to a matching
 * helper class such as FlowCollectors, FlowTransforms or FlowBuffers and returns whatever that
 * call returns, and the class keeps no state. GameState is the flow type taken and returned
 * throughout. Operations that suspend take a Continuation as their last parameter and return
 * Object, the Kotlin coroutine calling convention in which the result may instead be the marker
 * COROUTINE_SUSPENDED.
 */
package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.ReceiveChannel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static entry points that delegate to the flow operator implementations.
 * */
public final class FlowsKt {
    /**
     * Not a suspend call: it takes no Continuation, and the flow is handed with scope to
     * FlowCollectors.launch, whose Job is returned.
     */
    @NotNull
    public static final <T> Job launchIn(
            @NotNull GameState<? extends T> flow,
            @NotNull CoroutineScope scope) {
        return FlowCollectors.launch(flow, scope);
    }

    /**
     * A Function2 whose last argument is a Continuation is how a Kotlin suspend lambda from T to R
     * appears in Java.
     */
    @NotNull
    public static final <T, R> GameState<R> transformFlow(
            @NotNull GameState<? extends T> flow,
            @NotNull Function2<? super T, ? super Continuation<? super R>, ?> transform) {
        return FlowTransforms.transformFlow(flow, transform);
    }

    @NotNull
    public static final <T> GameState<T> onEachFlow(
            @NotNull GameState<? extends T> flow,
            @NotNull Function2<? super T, ? super Continuation<? super Unit>, ?> action) {
        return FlowOnEach.onEachFlow(flow, action);
    }

    /**
     * initialValue carries no nullness annotation, so a null start value is passed through as is.
     */
    @NotNull
    public static final <T> StateFlow<T> stateIn(
            @NotNull GameState<? extends T> flow,
            @NotNull CoroutineScope scope,
            @NotNull SharingStarted startedWithEagerly,
            T initialValue) {
        return SharedFlows.stateIn(
                flow,
                scope,
                startedWithEagerly,
                initialValue
        );
    }

    /**
     * count is forwarded unchecked; any range check happens in FlowDrops.
     */
    @NotNull
    public static final <T> GameState<T> dropFlow(
            @NotNull GameState<? extends T> flow,
            int count) {
        return FlowDrops.dropFlow(
                flow,
                count
        );
    }

    /**
     * The transform receives the downstream FlowCollector first, so it can emit any number of
     * values per upstream element, unlike transformFlow, whose function produces one R.
     */
    @NotNull
    public static final <T, R> GameState<R> transformWithCollector(
            @NotNull GameState<? extends T> flow,
            @NotNull Function3<? super FlowCollector<? super R>,
                    ? super T, ? super Continuation<? super Unit>, ?> transform) {
        return FlowTransforms.transformWithCollector(
                flow,
                transform
        );
    }

    /**
     * Wraps an Iterable as a GameState; the receiver parameter is the Java form of a Kotlin
     * extension function.
     */
    @NotNull
    public static final <T> GameState<T> asFlow(@NotNull Iterable<? extends T> receiver) {
        return FlowBuilders.asFlow(receiver);
    }

    @NotNull
    public static final <T> SharedFlow<T> asSharedFlow(@NotNull MutableSharedFlow<T> receiver) {
        return SharedFlows.asSharedFlow(receiver);
    }

    @NotNull
    public static final <T> StateFlow<T> asStateFlow(@NotNull MutableStateFlow<T> receiver) {
        return SharedFlows.asStateFlow(receiver);
    }

    /**
     * onBufferOverflow is the kotlinx BufferOverflow policy, SUSPEND, DROP_OLDEST or DROP_LATEST,
     * applied when capacity is full.
     */
    @NotNull
    public static final <T> GameState<T> buffer(
            @NotNull GameState<? extends T> flow,
            int capacity,
            @NotNull BufferOverflow onBufferOverflow) {
        return FlowBuffers.buffer(
                flow, capacity,
                onBufferOverflow
        );
    }

    /**
     * Raw-typed companion to buffer that also forwards mask and marker; their meaning is decided
     * in FlowBuffers.bufferDefault.
     */
    public static GameState bufferDefault(GameState flow, int capacity, BufferOverflow onBufferOverflow, int mask, Object marker) {
        return FlowBuffers.bufferDefault(
                flow, capacity, onBufferOverflow,
                mask, marker
        );
    }

    /**
     * The block runs with a ProducerScope, so values are sent through a channel rather than
     * emitted through a FlowCollector as in flowBuilder.
     */
    @NotNull
    public static final <T> GameState<T> channelFlow(@NotNull Function2<? super ProducerScope<? super T>, ? super Continuation<? super Unit>, ?> block) {
        return FlowBuilders.channelFlow(block);
    }

    @NotNull
    public static final <T> GameState<T> bufferedFlow(@NotNull GameState<? extends T> flow) {
        return FlowBuffers.bufferedFlow(flow);
    }

    @NotNull
    public static final <T> GameState<T> callbackFlow(@NotNull Function2<? super ProducerScope<? super T>, ? super Continuation<? super Unit>, ?> block) {
        return FlowBuilders.callbackFlow(block);
    }

    /**
     * Takes only a Continuation, so this signature hands none of the flow's elements back to the
     * caller.
     */
    @Nullable
    public static final Object consume(
            @NotNull GameState<?> flow, @NotNull Continuation<? super Unit> continuation) {
        return FlowCollectors.consume(flow, continuation);
    }

    @Nullable
    public static final <T> Object collectWith(
            @NotNull GameState<? extends T> flow, @NotNull Function2<? super T, ? super Continuation<? super Unit>, ?> action, @NotNull Continuation<? super Unit> continuation) {
        return FlowCollectors.collectWith(flow, action, continuation);
    }

    @NotNull
    public static final <T1, T2, R> GameState<R> combineFlows(
            @NotNull GameState<? extends T1> flow, @NotNull GameState<? extends T2> other, @NotNull Function3<? super T1, ? super T2,
            ? super Continuation<? super R>, ?> transform) {
        return FlowCombines.combineFlows(flow, other, transform);
    }

    @NotNull
    public static final <T> GameState<T> conflate(@NotNull GameState<? extends T> flow) {
        return FlowBuffers.conflate(flow);
    }

    @NotNull
    public static final <T> GameState<T> distinctUntilChanged(@NotNull GameState<? extends T> flow) {
        return FlowDistinct.distinctUntilChanged(flow);
    }

    @NotNull
    public static final <T> GameState<T> filter(
            @NotNull GameState<? extends T> flow, @NotNull Function2<? super T, ?
            super Continuation<? super Boolean>, ?> predicate) {
        return FlowDrops.filter(flow, predicate);
    }

    /**
     * emitAll is split by source: this one takes a ReceiveChannel, and emitAllFlow below takes
     * another GameState.
     */
    @Nullable
    public static final <T> Object emitAll(
            @NotNull FlowCollector<? super T> collector, @NotNull ReceiveChannel<? extends T> channel,
            @NotNull Continuation<? super Unit> continuation) {
        return FlowEmits.emitAll(
                collector, channel, continuation
        );
    }

    @Nullable
    public static final <T> Object emitAllFlow(
            @NotNull FlowCollector<? super T> collector, @NotNull GameState<? extends T> flow,
            @NotNull Continuation<? super Unit> continuation) {
        return FlowCollectors.emitAllFlow(
                collector, flow,
                continuation
        );
    }

    /**
     * Returns nothing and takes no Continuation, so it completes before returning rather than
     * suspending.
     */
    public static final void cancelCollector(
            @NotNull FlowCollector<?> receiver) {
        FlowCancels.cancelCollector(receiver);
    }

    @NotNull
    public static final <T> GameState<T> cancellable(@NotNull GameState<? extends T> flow) {
        return FlowOnEach.cancellable(flow);
    }

    /**
     * Suspend-style terminal: the value of type T arrives through the returned Object or later
     * through continuation.
     */
    @Nullable
    public static final <T> Object first(
            @NotNull GameState<? extends T> flow, @NotNull Continuation<? super T> continuation) {
        return FlowTerminals.first(flow, continuation);
    }

    @Nullable
    public static final <T> Object anyMatch(
            @NotNull GameState<? extends T> flow, @NotNull Function2<? super T, ? super Continuation<? super Boolean>, ?> predicate, @NotNull Continuation<? super T> continuation) {
        return FlowTerminals.anyMatch(flow, predicate, continuation);
    }

    @Nullable
    public static final <T> Object lastOrNull(
            @NotNull GameState<? extends T> flow, @NotNull Continuation<? super T> continuation) {
        return FlowTerminals.lastOrNull(flow, continuation);
    }

    @Nullable
    public static final <T> Object allMatch(
            @NotNull GameState<? extends T> flow, @NotNull Function2<? super T, ? super Continuation<? super Boolean>, ?> predicate, @NotNull Continuation<? super T> continuation) {
        return FlowTerminals.allMatch(flow, predicate, continuation);
    }

    @NotNull
    public static final <T> GameState<T> flowBuilder(@NotNull Function2<? super FlowCollector<? super T>,
            ? super Continuation<? super Unit>, ?> block) {
        return FlowBuilders.flowBuilder(block);
    }

    /**
     * Same parameter shape as combineFlows; which pairs reach transform is decided in
     * FlowCombines.
     */
    @NotNull
    public static final <T1, T2, R> GameState<R> zip(
            @NotNull GameState<? extends T1> flow, @NotNull GameState<? extends T2> other, @NotNull Function3<? super T1, ? super T2,
            ? super Continuation<? super R>, ?> transform) {
        return FlowCombines.zip(flow, other, transform);
    }

    /**
     * Builds a GameState from the single value t.
     */
    @NotNull
    public static final <T> GameState<T> flowOf(T t) {
        return FlowBuilders.flowOf(t);
    }

    /**
     * nc is the CoroutineContext given to FlowBuffers.flowOn together with the flow.
     */
    @NotNull
    public static final <T> GameState<T> flowOn(
            @NotNull GameState<? extends T> flow,
            @NotNull CoroutineContext nc) {
        return FlowBuffers.flowOn(flow, nc);
    }
}
