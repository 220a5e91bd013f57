package com.dalnolix.dstd.and.model;

/**
 * 推送消息
 */
public class TuisongModel {
}
