package com.galdarix.uhome.uplus.binding.data.wisdomserver.response
