package com.zenvolor.yesilkale.utils;

import com.journeyapps.barcodescanner.CaptureActivity;

// The barcode scanner; the manifest lets it turn with the sensor
public class AnyOrientationCaptureActivity extends CaptureActivity {
}
