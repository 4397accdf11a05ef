package com.google.firebase.s;

import com.google.firebase.components.m;
import com.google.firebase.components.t;

import java.util.Iterator;
import java.util.Set;

public class d_2 implements i {

  // The libraries known at construction are formatted once; libraries held by
  // the registry are appended on each request.
  private final String a;
  private final e_2 b;

  d_2(Set<g> libraryVersions, e_2 registry) {
    this.a = d(libraryVersions);
    this.b = registry;
  }

  public static m<i> b() {
    return m.a(i.class)
        .b(t.i(g.class))
        .e(container -> new d_2(container.d(g.class), e_2.a()))
        .c();
  }

  /**
   * Formats a set of library versions as name/version pairs separated by spaces.
   */
  private static String d(Set<g> libraryVersions) {
    // An empty set gives an empty string. A space goes only between entries, so two entries give
    // "a/1 b/2" with no trailing space.
    StringBuilder sb = new StringBuilder();
    for (Iterator<g> it = libraryVersions.iterator(); it.hasNext(); ) {
      g version = it.next();
      sb.append(version.b()).append('/').append(version.c());
      if (it.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  /**
   * Returns the libraries formatted at construction, followed by the libraries
   * currently held by the registry, if there are any.
   */
  @Override
  public String a() {
    Set<g> libraries = this.b.b();
    // With an empty registry the construction-time string is returned unchanged, with no trailing
    // space.
    if (libraries.isEmpty()) {
      return a;
    } else {
      return a + " " + d(this.b.b());
    }
  }
}
