// Stand-in for the Baidu wallet SDK's ContractInfo: a contact from the address book.
package com.baidu.wallet.core.utils.contacts;

public class ContractInfo {
	private String name;

	public String getName() {
		return name;
	}
}
