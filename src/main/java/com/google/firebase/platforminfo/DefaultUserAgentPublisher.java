/*
 * Builds a user-agent string of name/version pairs. The versions the component container supplies
 * are formatted once at construction, and each getUserAgent() call appends whatever the registrar
 * holds at that moment. Versions that reach the registrar after this publisher was built therefore
 * still appear in later results.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {

  // The libraries known at construction are formatted once; libraries held by
  // the registry are appended on each request.
  private final String formattedLibraries;
  private final GlobalLibraryVersionRegistrar registrar;

  DefaultUserAgentPublisher(Set<LibraryVersion> libraryVersions, GlobalLibraryVersionRegistrar registry) {
    this.formattedLibraries = toUserAgent(libraryVersions);
    this.registrar = registry;
  }

  /**
   * The LibraryVersion set comes from the container, and the registrar is the instance
   * GlobalLibraryVersionRegistrar.getInstance() returns, read again on every getUserAgent() call.
   */
  public static Component<UserAgentPublisher> component() {
    return Component.builder(UserAgentPublisher.class)
        .add(Dependency.setOf(LibraryVersion.class))
        .factory(container -> new DefaultUserAgentPublisher(
            container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance()))
        .build();
  }

  /**
   * Formats a set of library versions as name/version pairs separated by spaces.
   */
  private static String toUserAgent(Set<LibraryVersion> libraryVersions) {
    // An empty set gives an empty string. A space goes only between entries, so two entries give
    // "a/1 b/2" with no trailing space.
    StringBuilder sb = new StringBuilder();
    for (Iterator<LibraryVersion> it = libraryVersions.iterator(); it.hasNext(); ) {
      LibraryVersion version = it.next();
      // Each entry is the name, a slash and the version, so a library "core" at "1.2" gives
      // "core/1.2".
      sb.append(version.getLibraryName()).append('/').append(version.getVersion());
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
  public String getUserAgent() {
    Set<LibraryVersion> libraries = this.registrar.getRegisteredVersions();
    // With an empty registry the construction-time string is returned unchanged, with no trailing
    // space.
    if (libraries.isEmpty()) {
      return formattedLibraries;
    } else {
      // For example, {a/1} at construction and {b/2} in the registry give "a/1 b/2"; an empty
      // construction set with {b/2} gives " b/2", with a leading space.
      return formattedLibraries + " " + toUserAgent(this.registrar.getRegisteredVersions());
    }
  }
}
