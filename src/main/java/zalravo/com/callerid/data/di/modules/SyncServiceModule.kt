/*
 * An empty Dagger module that declares no bindings or providers.
 */
package zalravo.com.callerid.data.di.modules

import dagger.Module

@Module
class SyncServiceModule
