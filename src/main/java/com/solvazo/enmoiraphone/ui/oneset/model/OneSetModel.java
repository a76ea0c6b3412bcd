/*
 * Empty implementation of the one-set contract's model interface, adding no behavior.
 */
package com.solvazo.enmoiraphone.ui.oneset.model;

import com.solvazo.enmoiraphone.ui.oneset.contract.OneSetContract;

public class OneSetModel implements OneSetContract.Model {
}
