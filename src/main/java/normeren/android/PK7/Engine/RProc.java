/*
 * Base for game procedures: it keeps the listener, the UI and the OpenGL device taken from the UI
 * at construction, and offers empty start, run, end and reset hooks that subclasses can override.
 */
package normeren.android.PK7.Engine;

import com.example.android.apis.JOpenGLDevice;

public class RProc
{
   protected final REngineListen _mListen;
   protected final JOpenGLDevice _mD3D;
   protected final RUI _mUI;

   protected RProc(REngineListen inListen, RUI inUI)
   {
      _mListen = inListen;
      _mUI = inUI;
      _mD3D = _mUI.GetD3D();
   }

   public void RProc_Start()
   {

   }

   public void RProc_Run()
   {

   }

   public void RProc_End()
   {

   }

   public void RProc_Reset()
   {

   }
}
