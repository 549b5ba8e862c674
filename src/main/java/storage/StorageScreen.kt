package storage

/**
 * The screen that shows the stored seasons. A presenter holds it between takeScreen and
 * dropScreen.
 */
interface StorageScreen
