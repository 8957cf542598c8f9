package com.oblavan.base.network;

/**
 * Catalogue search of the portal. The search itself goes through
 * WebSerivceManager.searchCircuits; UserGamesViewF2 only keeps a field of this type.
 */
public class SearchDownloader
{
}
