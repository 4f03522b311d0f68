package com.zenvebex.agsm.ui.main

/**
 * The drawer's name for a menu entry: the drawer and the home tiles hold the same kind of item, so
 * MainActivity serves both listeners with one onItemSelected.
 */
typealias MenuEntry = MainMenuItem
