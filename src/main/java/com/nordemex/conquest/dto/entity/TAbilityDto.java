/*
 * Records one ability level owned by a party, keyed by tid and pointing to an ability master id.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TAbilityDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer tid;
	public Integer abilityId;
	public Integer partyId;
	public Integer lv;
}
