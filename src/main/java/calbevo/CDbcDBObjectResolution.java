package calbevo;
// PLACEHOLDER skeleton - to be replaced
public class CDbcDBObjectResolution {}
