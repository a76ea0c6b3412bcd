/*
 * Empty model for the balance screen; it adds nothing to BaseModel.
 */
package com.solvazo.enmoiraphone.ui.balance.model;

import com.solvazo.enmoiraphone.ui.balance.contract.BalanceContract;

public class BalanceModel implements BalanceContract.Model {
}
