/*
 * CardData subtype with no added fields that gives the peer wake-up card its own class.
 */
package com.qihoo.batterysaverplus.ui.main.card;

public class PeerWakeUpCard extends CardData {
}
