/*
 * Wraps another c0 instance and answers each of the ten overridden calls by passing the same
 * arguments to that delegate and returning its result. Six forwarders are final, so those answers
 * always mirror the delegate. Subclasses can still override b, f, l and m to change theirs. The
 * delegate is set once at construction and held by reference.
 */
package unnamed;

import com.google.android.exoplayer2.c0;

public abstract class ForwardingTimeline extends c0 {
   public final c0 delegate;

   public ForwardingTimeline(c0 delegate) {
      this.delegate = delegate;
   }

   @Override
   public final int a(boolean flag) {
      return this.delegate.a(flag);
   }

   @Override
   public int b(Object key) {
      return this.delegate.b(key);
   }

   @Override
   public final int c(boolean flag) {
      return this.delegate.c(flag);
   }

   @Override
   public final int e(int index, int mode, boolean flag) {
      return this.delegate.e(index, mode, flag);
   }

   @Override
   public c0.b f(int index, c0.b holder, boolean flag) {
      return this.delegate.f(index, holder, flag);
   }

   @Override
   public final int h() {
      return this.delegate.h();
   }

   @Override
   public final int k(int index, int mode, boolean flag) {
      return this.delegate.k(index, mode, flag);
   }

   @Override
   public Object l(int index) {
      return this.delegate.l(index);
   }

   @Override
   public c0.c m(int index, c0.c holder, long value) {
      return this.delegate.m(index, holder, value);
   }

   @Override
   public final int o() {
      return this.delegate.o();
   }
}
