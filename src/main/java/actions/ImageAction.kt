/*
 * Sources are typed Any?, so implementers such as AssetSetAction can narrow them to ActionTarget?.
 */
package actions

/**
 * An action that sets distant assets on a view: background, foreground and image sources, each an
 * app.action source (only url sources are loaded).
 */
interface ImageAction {
    val primarySrc: Any?
    val secondarySrc: Any?
    val imageSrc: Any?
}
