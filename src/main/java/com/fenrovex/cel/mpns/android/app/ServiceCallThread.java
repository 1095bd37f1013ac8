package com.fenrovex.cel.mpns.android.app;

import com.fenrovex.cel.mpns.android.app.printing.Job;

/**
 * Runs one PrintService.sendDocument call for a single job on this thread instead of the caller's.
 */
final class ServiceCallThread extends Thread
{
   private PrintService service;
   private Job request;

   ServiceCallThread(final PrintService aService, final Job aRequest)
   {
      service = aService;
      request = aRequest;
   }
   
   @Override
   public final void run()
   {
      PrintService.sendDocument(service, request);
   }

}
