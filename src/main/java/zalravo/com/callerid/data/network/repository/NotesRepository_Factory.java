/*
 * Makes one NotesRepository per get() call. The stored NotesApi provider is resolved once per call
 * and handed to newInstance, which invokes the constructor.
 */
package zalravo.com.callerid.data.network.repository;

import zalravo.com.callerid.data.network.rest.NotesApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotesRepository_Factory implements Factory<NotesRepository> {
  private final Provider<NotesApi> notesApiProvider;

  public NotesRepository_Factory(Provider<NotesApi> notesApiProvider) {
    this.notesApiProvider = notesApiProvider;
  }

  @Override
  public NotesRepository get() {
    return newInstance(notesApiProvider.get());
  }

  /**
   * create does nothing beyond the public constructor; it only wraps the constructor call.
   */
  public static NotesRepository_Factory create(Provider<NotesApi> notesApiProvider) {
    return new NotesRepository_Factory(notesApiProvider);
  }

  public static NotesRepository newInstance(NotesApi notesApi) {
    return new NotesRepository(notesApi);
  }
}
