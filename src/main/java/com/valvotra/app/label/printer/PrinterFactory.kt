/*
 * Turns a discovered device's name and address into a concrete PrinterDevice. The name is looked
 * up in PrinterType, and each of the nineteen mapped types gets its own printer class, built from
 * the same two strings. Names that PrinterType cannot resolve, and types with no branch in the
 * when, yield null, which marks the device as having no supported driver here.
 */
package com.valvotra.app.label.printer

import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.printer.deli.q20.Q20Printer
import com.valvotra.app.label.printer.jrp.q5.Q5Printer
import q1.Q1Printer
import q2.Q2Printer
import q3.Q3Printer
import qprinters.Q15Printer
import qprinters.Q70Printer
import qprinters.Q80Printer
import q10.Q10Printer
import q10pro.Q10ProPrinter
import q13pro.Q13ProPrinter
import hy301.HY301Printer
import q1s.Q1SPrinter
import q2s.Q2SPrinter
import q3s.Q3SPrinter
import tmyq1a.TmyQ1aPrinter
import tmyq1as.TmyQ1aSPrinter
import q1ass.Q1aSsPrinter
import ge230.Ge230Printer
import unnamed.PrinterType

/**
 * 打印机工厂，根据不同类型打印机创建具体的处理类
 */
object PrinterFactory {
  /**
   * 创建打印机
   * @param devName String
   * @param devAddress String
   * @return PrinterDevice?
   */
  fun createPrinter(devName: String, devAddress: String): PrinterDevice? {
    // The driver is chosen by devName alone; devAddress is only handed to the chosen constructor.
    val printer = PrinterType.findByName(devName)
    // run makes the PrinterType the receiver, so the when switches on it and each branch returns
    // straight out of createPrinter.
    printer?.run {
      when (this) {
        PrinterType.NS_Q1 -> return Q1Printer(devName, devAddress)
        PrinterType.NS_Q2 -> return Q2Printer(devName, devAddress)
        PrinterType.NS_Q3 -> return Q3Printer(devName, devAddress)
        PrinterType.NS_Q5 -> return Q5Printer(devName, devAddress)
        PrinterType.NS_Q20 -> return Q20Printer(devName, devAddress)
        PrinterType.NS_Q15 -> return Q15Printer(devName, devAddress)
        PrinterType.NS_Q70 -> return Q70Printer(devName, devAddress)
        PrinterType.NS_Q80 -> return Q80Printer(devName, devAddress)
        PrinterType.NS_Q10 -> return Q10Printer(devName,devAddress)
        PrinterType.NS_Q10PRO-> return Q10ProPrinter(devName,devAddress)
        PrinterType.NS_Q13PRO-> return Q13ProPrinter(devName,devAddress)
        PrinterType.NS_HY301-> return HY301Printer(devName,devAddress)
        PrinterType.NS_Q1_S -> return Q1SPrinter(devName, devAddress)
        PrinterType.NS_Q2_S -> return Q2SPrinter(devName, devAddress)
        PrinterType.NS_Q3_S -> return Q3SPrinter(devName, devAddress)
        PrinterType.TMY_Q1A -> return TmyQ1aPrinter(devName, devAddress)
        PrinterType.TMY_Q1A_S -> return TmyQ1aSPrinter(devName, devAddress)
        PrinterType.NS_Q1A_SS -> return Q1aSsPrinter(devName, devAddress)
        PrinterType.NS_GE230 -> return Ge230Printer(devName, devAddress)
        else -> {}
      }
    }
    // Reached when findByName gives null or the type has no branch above.
    return null
  }
}
