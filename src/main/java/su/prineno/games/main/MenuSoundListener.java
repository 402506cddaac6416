package su.prineno.games.main;

/**
 * Maps the ButtonListener callbacks one to seven onto fixed game sound effects, each played
 * through Assets.playSound.
 */
class MenuSoundListener implements ButtonListener {

    final MenuScreen menu;

    MenuSoundListener(MenuScreen menu) {
        this.menu = menu;
    }
    @Override
    public void playSoundOne() {
        Assets.playSound(Assets.enemyExplosionSound);
    }
    @Override
    public void playSoundTwo() {
        Assets.playSound(Assets.robotExplosionSound);
    }
    @Override
    public void playSoundThree() {
        Assets.playSound(Assets.bulletBlowSound);
    }
    @Override
    public void playSoundFour() {
        Assets.playSound(Assets.bombExplosionSound);
    }
    @Override
    public void playSoundFive() {
        Assets.playSound(Assets.robotShootSound);
    }
    @Override
    public void playSoundSix() {
        Assets.playSound(Assets.pickupBoostSound);
    }
    @Override
    public void playSoundSeven() {
        Assets.playSound(Assets.pickupShieldSound);
    }
}
