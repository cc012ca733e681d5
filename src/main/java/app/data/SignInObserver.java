/*
 * A LiveData observer with three constructors, told apart by kind. Kinds 0 and 1 store a string
 * and an initial finished flag, and kind 2 stores a Transport. Each change sets finished; for kind
 * 2 it also ends the sign-in activity.
 */
package app.data;

import androidx.lifecycle.Observer;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import loader.WorkTarget;
import signin.Transport;

public final class SignInObserver implements Observer {
   public final Object target;
   public boolean finished;
   public final int kind;

   /**
    * Argument order alone separates this kind-1 constructor, which takes the String first, from
    * the kind-0 one, which takes the boolean first.
    */
   public SignInObserver(String target, boolean finished) {
      this.kind = 1;
      this.target = (Object)target;
      this.finished = finished;
   }

   @Override
   public void onChanged(Object value) {
      this.finished = true;
      // Kinds 0 and 1 hold no callback, so only the flag changes.
      if (this.kind != 2) {
         // Only kind 2 stores a Transport, so the casts below are reached only for that kind.
         return;
      }
      Transport transport = (Transport)this.target;

      SignInHubActivity activity = (SignInHubActivity)transport.activity;
      // Calls setResult with the activity's fields v and w as result code and data, then finishes
      // the activity.
      activity.setResult(activity.v, activity.w);
      activity.finish();
   }

   @Override
   public String toString() {
      // Kind 2 reports its Transport's text, and other kinds use the default object text.
      switch(this.kind){
         case 2:
            return ((Transport)this.target).toString();
         default:
            return super.toString();
      }
   }

   public SignInObserver(WorkTarget loader, Transport callback) {
      this.kind = 2;
      this.finished = false;
      this.target = (Object)callback;
   }

   public SignInObserver(boolean finished, String target) {
      this.kind = 0;
      this.finished = finished;
      this.target = (Object)target;
   }
}
