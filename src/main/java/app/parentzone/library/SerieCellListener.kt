package app.parentzone.library

/**
 * The owner of a serie grid cell. A tap is reported through the section cell the listener was
 * built for (ClickHandler code 11).
 */
interface SerieCellListener
