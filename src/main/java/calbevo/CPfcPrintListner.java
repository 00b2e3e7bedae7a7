/*
 * Declares two callbacks, each taking a CPfcPrint job; OnEndPrinting also receives an int status.
 */
package calbevo;

public interface CPfcPrintListner {
	void OnBeginPrinting (CPfcPrint printJob);
	void OnEndPrinting(int printStatus, CPfcPrint printJob);
}
