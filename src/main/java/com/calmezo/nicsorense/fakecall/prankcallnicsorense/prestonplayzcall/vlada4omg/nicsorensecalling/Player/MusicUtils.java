package com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.Player;

/**
 * Formatting and conversion helpers for a media progress bar whose positions run from 0 to
 * MAX_PROGRESS.
 */
public class MusicUtils {

	public MusicUtils() {}
	
	/**
	 * Full scale of the progress bar. With 10000 steps each step is one hundredth of a percent.
	 */
	public final static int MAX_PROGRESS = 10000;

    /**
     * milisecond değerini saat , dakika , saniye olarak katara donusturur.
     * */
	 public String milliSecondsToTimer(long milliseconds){
        // Hours are written only when non-zero, and minutes are never zero-padded. For example,
        // 3723000 ms gives "1:2:03" and 65000 ms gives "1:05".
        String finalTimerString = "";
        String secondsString = "";

        // saat
        int hours = (int)( milliseconds / (1000*60*60));
        // Each unit comes from the remainder left by the larger unit, so minutes stay in 0..59 and
        // seconds in 0..59.
        int minutes = (int)(milliseconds % (1000*60*60))/(1000*60);
        int sec = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // bir basamak saniye değerini onceki saniyelerle birleştiriyoruz
        if (sec < 10) {
            secondsString = "0" + sec;
        } else {
            secondsString = "" + sec;
        }
        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        return finalTimerString;
    }

    /**
    içerdeki medyanın o anki oynama süresini ve toplam süresini alır
    yüzdeye dönüştürür
     Bunu, içerik oynatıcıda kullanacağız, böylece gösterge çubuğunun
    durumunu değiştirebiliriz
    – Geçerli süre dönüşümü
    @param totalDuration in bu durumda mevcut medya süresi olacaktır
    toplam süre
     */
    public int getProgressSeekBar(long currentDuration, long totalDuration) {
    	// Both values are converted to double so the division keeps its fraction instead of
    	// truncating to 0.
    	double current = currentDuration;
        double total = totalDuration;
        Double percentage = (double) 0;

        // toplam süreye göre yüzdeyi hesaplama
        percentage =(current/total)*MAX_PROGRESS;

        // zaten tamsayıya yuvarlak olmalı
        return percentage.intValue();
    }

    /**
     *  içerden yüzde seek çubuğunun eşdeğerini alır
     toplam gecen süreye doçiderir
     bu içerdeki ses ilerlemesini çubuktan arama çubuğuna değiştirmek üzere kullanılabilir
    – Yeni Ürün Geçerli Süre dönüşümü
     */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        // Total time is cut to whole seconds before scaling, so the result is always a whole
        // number of seconds in milliseconds. For example, progress 2500 with 125500 ms gives 125 s
        // * 0.25 = 31.25, which becomes 31, and 31000 is returned.
        totalDuration = totalDuration / 1000;
        double p = progress;
        currentDuration = (int) ((p / MAX_PROGRESS) * totalDuration);

        return currentDuration * 1000;
    }
}
