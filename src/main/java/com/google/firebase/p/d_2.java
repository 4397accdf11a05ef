package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.m;
import com.google.firebase.components.t;
import com.google.firebase.components.y;
import com.google.firebase.q.b_2;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Checks two heartbeat records for a tag against a single timestamp and reports which of them
 * passed.
 */
public class d_2 implements f_2 {

  /**
   * Named threads make this executor's work easy to pick out in thread dumps.
   */
  private static final ThreadFactory c =
          r -> new Thread(r, "heartbeat-information-executor");

  private final Executor b;
  private b_2<g> a;

  private d_2(Context context, Set<e_2> libraries) {
    // At most one thread runs, with an unbounded queue, so tasks run one at a time in submission
    // order. With no core threads, the thread ends after 30 idle seconds.
    this(
            new y<>(() -> g.a(context)),
            libraries,
            new ThreadPoolExecutor(
                    0 /* core thread pool size */,
                    1 /* max thread pool size */,
                    30L /* keepAliveTime */,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    c));
  }

  /**
   * Takes the provider and executor as arguments; the private constructor supplies both for normal
   * use.
   */
  d_2(
          b_2<g> provider,
          Set<e_2> libraries,
          Executor executor) {
    this.a = provider;
    this.b = executor;
  }

  public static m<f_2> b() {
    return m.a(f_2.class)
        .b(t.h(Context.class))
        .b(t.i(e_2.class))
        .e(
            container ->
                new d_2(
                    container.a(Context.class), container.d(e_2.class)))
        .c();
  }

  @Override
  public f_2.a_2 a(String tag) {
    // Checks the per-SDK and the global heartbeat for the current time.
    long currentTime = System.currentTimeMillis();
    // Both checks are computed before the result is chosen, so neither is skipped when the other
    // is true.
    boolean sdkHeartbeatResult = a.get().d(tag, currentTime);
    boolean globalHeartbeatResult = a.get().c(currentTime);

    if (sdkHeartbeatResult && globalHeartbeatResult) {
      return f_2.a_2.COMBINED;
    } else if (globalHeartbeatResult) {
       return f_2.a_2.GLOBAL;
    } else if (sdkHeartbeatResult) {
      return f_2.a_2.SDK;
    } else {
      return f_2.a_2.NONE;
    }

  }

}
