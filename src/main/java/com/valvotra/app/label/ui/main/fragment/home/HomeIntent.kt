/*
 * Lists the requests the home screen can send: load banners, guider, user tag, printer details, or
 * print history, or scan for a printer and connect.
 */
package com.valvotra.app.label.ui.main.fragment.home

import com.valvotra.app.mvi.base.UiIntent

sealed class HomeIntent : UiIntent {

    data object GetBanner : HomeIntent()

    data object GetGuider : HomeIntent()

    data object GetUserTag : HomeIntent()

    data object GetHisPrinterDetail : HomeIntent()

    data object ScannerPrinterAndConnect : HomeIntent()

    data object GetPrintHisList : HomeIntent()
}
