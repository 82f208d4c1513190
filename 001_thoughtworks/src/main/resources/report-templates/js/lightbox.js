/*
 * Shows the image of a link marked rel="lightbox" over the page; a click closes it.
 */
jQuery(function ($) {
    $(document).on('click', 'a[rel=lightbox]', function (event) {
        event.preventDefault();
        var overlay = $('<div id="lightbox"><img src="' + $(this).attr('href') + '"><img class="close" src="images/close.gif"></div>');
        overlay.on('click', function () { overlay.remove(); }).appendTo('body');
    });
});
