/*
 * Mutable holder pairing a card type's code with its display name; both start null and are set and
 * read without checks.
 */
package cn.bc.common.card;

/**
 * 证件类型
 */
public class CardVo {
	private String cardCode;
	private String cardName;

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
}
