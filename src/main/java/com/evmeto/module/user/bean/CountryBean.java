/*
 * Pairs a country with its mobile number prefix, both as plain strings.
 */
package com.evmeto.module.user.bean;

import java.io.Serializable;

public class CountryBean  implements Serializable {
	public String country ;
	public String mobile_prefix ;
}
