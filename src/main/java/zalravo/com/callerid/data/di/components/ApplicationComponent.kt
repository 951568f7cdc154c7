/*
 * Declares the app-wide Dagger component over eight modules; each @Singleton binding in them lives
 * once per component instance. The inject methods fill @Inject fields of objects the component
 * does not construct itself, such as services, workers and the network receiver.
 */
package zalravo.com.callerid.data.di.components

import zalravo.com.callerid.data.database.RoomModule
import zalravo.com.callerid.data.di.modules.AccountNetworkModule
import zalravo.com.callerid.data.di.modules.AppModule
import zalravo.com.callerid.data.di.modules.BaseNetworkModule
import zalravo.com.callerid.data.di.modules.ContactsNetworkModule
import zalravo.com.callerid.data.di.modules.NotesNetworkModule
import zalravo.com.callerid.data.di.modules.OAuthNetworkModule
import zalravo.com.callerid.data.di.modules.SyncServiceModule
import zalravo.com.callerid.data.worker.CallNotesWorker
import zalravo.com.callerid.data.worker.PeriodicSyncWorker
import zalravo.com.callerid.root.RootBuilder
import zalravo.com.callerid.service.call_service.CallFloatingWindow
import zalravo.com.callerid.service.call_service.CallsManagerService
import zalravo.com.callerid.service.network_service.NetworkReceiver
import zalravo.com.callerid.service.sync_service.SyncService

import dagger.Component

import javax.inject.Singleton

/**
 * The app-wide graph; its provisions are those of RootBuilder.ParentComponent.
 */
@Singleton
@Component(modules = [AppModule::class, BaseNetworkModule::class, OAuthNetworkModule::class,
    AccountNetworkModule::class, ContactsNetworkModule::class, NotesNetworkModule::class,
    SyncServiceModule::class, RoomModule::class])
/**
 * Because it extends RootBuilder.ParentComponent, MainActivity can pass this component straight to
 * RootBuilder.
 */
interface ApplicationComponent : RootBuilder.ParentComponent {
    /**
     * Members injection: call it on an already built object, before that object reads its injected
     * fields.
     */
    fun inject(syncService: SyncService)
    fun inject(callFloatingWindow: CallFloatingWindow)
    fun inject(callsManagerService: CallsManagerService)
    fun inject(callNotesWorker: CallNotesWorker)
    fun inject(periodicSyncWorker: PeriodicSyncWorker)
    fun inject(networkReceiver: NetworkReceiver)
}
