package io.element.android.libraries.workmanager.api.di

import androidx.work.ListenableWorker

interface MetroWorkerFactory {
    /** Builds the worker of one class; the app graph holds them by worker class. */
    interface WorkerInstanceFactory<T : ListenableWorker>
}
