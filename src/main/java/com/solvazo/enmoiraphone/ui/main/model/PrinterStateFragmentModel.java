/*
 * Declares the printer state screen's model with no members of its own.
 */
package com.solvazo.enmoiraphone.ui.main.model;

import com.solvazo.enmoiraphone.ui.main.contract.PrinterStateFragmentContract;

public class PrinterStateFragmentModel implements PrinterStateFragmentContract.Model {

}
