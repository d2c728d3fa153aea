/*
 * Suspend lambda body that wipes every entry in the cache's SharedPreferences and completes with
 * Unit. create makes a fresh instance bound to the same cache for each run, invoke runs it
 * straight away, and invokeSuspend does the work without suspending.
 */
package com.moloco.sdk.internal.services.init;

import unnamed.Continuation;
import unnamed.CoroutineScope;
import unnamed.CoroutineSingletons;
import unnamed.DebugMetadata;
import unnamed.Function2;
import unnamed.ResultChecks;
import unnamed.SuspendLambda;
import unnamed.Unit;

@DebugMetadata(
   c = "com.moloco.sdk.internal.services.init.InitCacheImpl$clearAll$2",
   f = "InitCache.kt",
   l = {},
   m = "invokeSuspend"
)
public final class InitCacheClearAllContinuation extends SuspendLambda implements Function2 {
   public final InitCacheImpl cache;

   public InitCacheClearAllContinuation(InitCacheImpl cache, Continuation<? super InitCacheClearAllContinuation> completion) {
      super(2, (Continuation) completion);
      this.cache = cache;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      // A new instance is created on each call, so one lambda object can be launched more than
      // once without sharing state.
      return (Continuation<Unit>) (Continuation) new InitCacheClearAllContinuation(this.cache, (Continuation) completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((InitCacheClearAllContinuation) (Object) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // If the lambda is resumed with a failure, the failure is rethrown and the preferences stay
      // untouched.
      ResultChecks.throwOnFailure(result);
      // commit writes synchronously on the calling thread before Unit is returned, and its boolean
      // result is not checked.
      this.cache.sharedPreferences.edit().clear().commit();
      return Unit.INSTANCE;
   }
}
